/*
 * Marker type for the payloads that CDSServer passes to registered listeners.
 */
package com.eldalin.calm.miracast.qs.cds

interface CDSData
