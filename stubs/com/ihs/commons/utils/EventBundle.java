/** Stand-in for the framework's event bundle: the data bundle a posted event carries. */
package com.ihs.commons.utils;

public class EventBundle extends DataBundle {
}
