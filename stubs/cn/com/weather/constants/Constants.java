// Stand-in for the weather SDK's constants: the language the app asks for.
package cn.com.weather.constants;

public final class Constants {
	public static final class Language {
		public static final String ZH_CN = "zh_cn";
	}
}
