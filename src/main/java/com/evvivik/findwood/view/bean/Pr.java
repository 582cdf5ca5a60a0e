/*
 * BaseBean carrying one ProductData; setData2 binds it.
 */
package com.evvivik.findwood.view.bean;

import com.evvivik.findwood.bean.BaseBean;

public class Pr extends BaseBean<ProductData> {
}
