/*
 * Holds one upload's bytes, MIME type and file name, filling each lazily from the backing File on
 * first access and then caching it. getMimeType depends on getContent, so asking for the type may
 * read the whole file into memory. The type is guessed from leading bytes for four image formats,
 * with a generic fallback.
 */
package com.jd.api.client;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 上传文件。
 */
public final class UploadFile {
	
	/**
	 * 文件字节流。
	 */
	private byte[] content;
	
	/**
	 * 文件类型。
	 */
	private String mimeType;
	
	/**
	 * 文件名。
	 */
	private String fileName;

	/**
	 * 文件对象。
	 */
	private File file;

	/**
	 * 获取上传文件名称。
	 * 
	 * @return
	 * 				返回上传文件名称。
	 */
	public final String getFileName() {
		// 如果文件名称为空，则尝试从文件当中获取：
		if (this.fileName == null && this.file != null && this.file.exists()) {
			// The name is taken from the file only when no name was set and the file exists;
			// otherwise null can be returned.
			this.fileName = this.file.getName();
		}
		return this.fileName;
	}

	/**
	 * 获取上传文件类型。
	 * 
	 * @return
	 * 				返回上传文件类型。
	 * @throws IOException
	 * 				抛出文件读取异常错误。
	 */
	public final String getMimeType() throws IOException {
		// 如果文件类型为空，则尝试从文件内容中获取：
		if (this.mimeType == null) {
			String imageFileTag = null;
			// 获取文件内容：
			byte[] imageByteArray = this.getContent();

			// 如果是图片：
			if (imageByteArray != null && imageByteArray.length >= 10) {
				// Detection needs at least 10 bytes because the JPG check reads index 9; shorter
				// or missing content falls through to the generic type. GIF and BMP are matched
				// from offset 0, PNG at bytes 1 to 3, and JPG at bytes 6 to 9.
				if (imageByteArray[0] == 'G' && imageByteArray[1] == 'I' && imageByteArray[2] == 'F') {
					imageFileTag = "GIF";
				} else if (imageByteArray[1] == 80 && imageByteArray[2] == 78 && imageByteArray[3] == 71) {
					imageFileTag = "PNG";
				} else if (imageByteArray[6] == 'J' && imageByteArray[7] == 'F' && imageByteArray[8] == 'I' && imageByteArray[9] == 'F') {
					imageFileTag = "JPG";
				} else if (imageByteArray[0] == 'B' && imageByteArray[1] == 'M') {
					imageFileTag = "BMP";
				}
			}

			// 映射文件类型：
			if ("JPG".equals(imageFileTag)) {
				this.mimeType = "image/jpeg";
			} else if ("GIF".equals(imageFileTag)) {
				this.mimeType = "image/gif";
			} else if ("PNG".equals(imageFileTag)) {
				this.mimeType = "image/png";
			} else if ("BMP".equals(imageFileTag)) {
				this.mimeType = "image/bmp";
			} else {
				// The fallback is cached like any detected type, so detection runs at most once
				// per instance.
				this.mimeType = "application/octet-stream";
			}
		}
		return this.mimeType;
	}

	/**
	 * 获取文件内容。
	 * 
	 * @return
	 * 				返回文件内容。
	 * @throws IOException
	 * 				抛出文件读取异常错误。
	 */
	public final byte[] getContent() throws IOException {
		// 如果文件内容为空，则尝试从文件中读取：
		if (this.content == null && this.file != null && this.file.exists()) {

			FileInputStream fileInputStream = null;
			ByteArrayOutputStream byteArrayOutputStream = null;

			try {
				fileInputStream = new FileInputStream(this.file);
				byteArrayOutputStream = new ByteArrayOutputStream();

				int nCharacter = 0;
				// Reads one byte per call until -1 signals end of stream.
				while ((nCharacter = fileInputStream.read()) != -1) {
					byteArrayOutputStream.write(nCharacter);
				}
				this.content = byteArrayOutputStream.toByteArray();
			} finally {
				// The finally block closes both streams whether or not reading failed; an
				// IOException from opening or reading still propagates, and content stays null.
				if (byteArrayOutputStream != null) {
					byteArrayOutputStream.close();
				}
				if (fileInputStream != null) {
					fileInputStream.close();
				}
			}
		}
		// Null when no content was given and there is no existing file.
		return this.content;
	}
}
