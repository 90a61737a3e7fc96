package com.dorrano.social.provider;

/**
 * A queued request, a CustomTask or a NativeTask.
 */
public class Task {
}
