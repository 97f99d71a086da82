/*
 * Three forum addresses for categories, thread lists and replies; the fields are public and not
 * final, so any code may reassign them.
 */
package com.teldavik.teldavik.config;

public class ServerUrls {

    public static String SPITSLOT_CATEGORY_URL
            = "http://res.forum.example/application/cache/forum_cache/forumcate.txt";

    public static String SPITSLOT_POSTS_URL
            = "http://res.forum.example/app_thread/get_thread_list";

    public static String SPITSLOT_REPLY_URL
            = "http://res.forum.example/app_replies/get_reply_list";

}
