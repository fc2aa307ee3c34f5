package com.zenvolio.core.config;

/**
 * Base of the classes that build preference keys.
 */
public class BaseKeys {
}
