/*
 * Mutable holder for one domain string parsed from the domain reply.
 */
package com.dalvolor.pro.domain;

public final class DomainHolder {
    public String domain;
}
