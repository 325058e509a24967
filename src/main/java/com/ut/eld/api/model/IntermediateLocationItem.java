package com.ut.eld.api.model;

import org.simpleframework.xml.Root;

/**
 * One <item> of the <results> of a location/log response. The app reads nothing from it; its
 * child elements are ignored by the non-strict converter.
 */
@Root(name = "item")
public class IntermediateLocationItem {
}
