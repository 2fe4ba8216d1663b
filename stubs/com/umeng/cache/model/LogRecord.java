// Stand-in for an Umeng analytics record type; MessageCache only queues it.
package com.umeng.cache.model;

public class LogRecord {
}
