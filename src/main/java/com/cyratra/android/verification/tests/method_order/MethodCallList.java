package com.cyratra.android.verification.tests.method_order;

import java.util.ArrayList;

/**
 * The SDK methods the publisher's app called, in call order.
 */
public class MethodCallList extends ArrayList<MethodCallRecord> {
}
