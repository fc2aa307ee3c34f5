package com.zenvolio.core.bean;

/**
 * The article carried by an article chat message. It is stored and sent on as JSON; nothing reads
 * its fields.
 */
public class News {
}
