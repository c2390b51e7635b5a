/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package com.bririlix.app.englishspeakvocal.d;

public interface Marker {
}
