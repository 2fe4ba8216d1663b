package com.jd.api.client.marker;

import java.io.Serializable;

/**
 * 序列化标记。
 */
public final class SerializableMarker implements Serializable {
}
