package com.dorrano.social.data;

import com.dorrano.social.services.FeedObject;

/**
 * The feed a game fills: the feed template's id, its parameters and the message.
 */
public class FeedParams extends FeedObject {
}
