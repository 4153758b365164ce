package cn.sharesdk.yixin.utils;

/** Stand-in for ShareSDK's Yixin message: a message the Yixin app sends back (none arrives here). */
public class YXMessage {
}
