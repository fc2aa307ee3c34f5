package com.zenvolio.core.information.bean;

/**
 * An information article as the local article cache keeps it (whole, as JSON).
 */
public class Information {
}
