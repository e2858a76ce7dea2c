/*
 * Stand-in for com.freshchat.consumer.sdk.beans.fragment.TextFragment (Freshchat SDK, not
 * served): a text part of a message.
 */
package com.freshchat.consumer.sdk.beans.fragment;

public class TextFragment extends MessageFragment {
}
