/*
 * Lets an implementing type report the clinic id it belongs to.
 */
package de.elmero.meinsalus.data.storage_room.clinics;

public interface ClinicIdInterface {
    String getClinicId();
}
