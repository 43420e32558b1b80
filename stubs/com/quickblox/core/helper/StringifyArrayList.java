package com.quickblox.core.helper;

import java.util.ArrayList;

/** Stand-in for QuickBlox's list of tags. */
public class StringifyArrayList<T> extends ArrayList<T> {
}
