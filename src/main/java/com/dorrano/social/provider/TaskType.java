/*
 * Two string tags naming the kinds of Task: native or custom request.
 */
package com.dorrano.social.provider;

public class TaskType {
  public static final String NATIVE_REQUEST = "native_request";
  public static final String CUSTOM_REQUEST = "custom_request";
}
