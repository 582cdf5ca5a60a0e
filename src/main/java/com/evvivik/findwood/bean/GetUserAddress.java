/*
 * Reply whose data is the user's list of AddressBean entries; it adds no fields of its own.
 */
package com.evvivik.findwood.bean;

import java.util.List;

public class GetUserAddress extends BaseBean<List<AddressBean>> {
}
