/*
 * Reply whose data is a single String; the class adds nothing to BaseBean.
 */
package com.evvivik.findwood.bean;

public class WxPayCodeBean extends BaseBean<String> {
}
