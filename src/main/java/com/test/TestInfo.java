package com.test;

import com.zalviza.datacenter.BaseInfo;

/**
 * An entry of a test list; it carries only the common fields.
 */
public class TestInfo extends BaseInfo {
}
