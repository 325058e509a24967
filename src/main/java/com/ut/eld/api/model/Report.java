package com.ut.eld.api.model;

import org.simpleframework.xml.Root;

/**
 * One <report> entry of the 8-day report list. The app reads nothing from it; its child elements
 * are ignored by the non-strict converter.
 */
@Root(name = "report")
public class Report {
}
