/*
 * Declares an empty class with no fields or methods.
 */
package com.evvivik.findwood.ui.fragment;

public class RecycleFragment {
}
