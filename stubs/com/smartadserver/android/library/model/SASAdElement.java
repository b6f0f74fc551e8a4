// Stand-in for the Smart AdServer SDK's ad element, written from the app's callers.
package com.smartadserver.android.library.model;

public class SASAdElement { }
