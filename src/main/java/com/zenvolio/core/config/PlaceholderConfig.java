/*
 * Empty class with no fields or methods; it holds no configuration.
 */
package com.zenvolio.core.config;

public class PlaceholderConfig {

}
