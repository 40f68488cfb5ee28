/*
 * Serializable type with no fields; instances carry nothing.
 */
package com.talvavel.tmsapi.retrofit2.entity;

import java.io.Serializable;

public class BoxesApp implements Serializable {
}
