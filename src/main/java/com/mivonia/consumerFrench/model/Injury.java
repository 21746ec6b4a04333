package com.mivonia.consumerFrench.model;

/**
 * An injury entry: the same fields as an emergency entry.
 */
public class Injury extends EmergencyList {
}
