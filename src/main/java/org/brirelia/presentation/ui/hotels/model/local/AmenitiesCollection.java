/*
 * Holds the fixed catalogue of hotel amenities, one entry per bit of an amenity mask. Each entry
 * pairs a power-of-two id with a title string resource and an icon drawable.
 * AmenityLocal.decodeAmenities reads this collection by position, taking the entry at index i for
 * bit i, so the list order must match the ids.
 */
package org.brirelia.presentation.ui.hotels.model.local;

import org.brirelia.R;

public class AmenitiesCollection extends BaseLocalObjectsCollection<AmenityLocal> {
    /**
     * Assigned before the static block runs, since static initialisers run in source order; the
     * block passes this already-built instance to every entry.
     */
    public static AmenitiesCollection INSTANCE = new AmenitiesCollection();

    static {
        // Twenty-eight entries with ids 2^0 through 2^27 in ascending order, so position i holds
        // id 1 << i. For example, mask 130 (128 + 2) decodes to fitness center at index 1 and pool
        // at index 7. A new amenity must go at the end with the next power of two, 268435456, or
        // the later positions would shift.
        new AmenityLocal(INSTANCE, 1, R.string.business_center_1, R.drawable.ic_amenity_business);
        new AmenityLocal(INSTANCE, 2, R.string.fitness_center_2, R.drawable.ic_amenity_fitness_center);
        new AmenityLocal(INSTANCE, 4, R.string.hot_tub_on_site_4, R.drawable.ic_amenity_hot_tub);
        new AmenityLocal(INSTANCE, 8, R.string.internet_access_available_8, R.drawable.ic_amenity_internet);
        new AmenityLocal(INSTANCE, 16, R.string.kids_activities_16, R.drawable.ic_amenity_children_activities);
        new AmenityLocal(INSTANCE, 32, R.string.kitchen_or_kitchenette_32, R.drawable.ic_amenity_kitchen);
        new AmenityLocal(INSTANCE, 64, R.string.pets_allowed_64, R.drawable.ic_amenity_pets);
        new AmenityLocal(INSTANCE, 128, R.string.pool_128, R.drawable.ic_amenity_pool);
        new AmenityLocal(INSTANCE, 256, R.string.restaurant_on_site_256, R.drawable.ic_amenity_restaurant);
        new AmenityLocal(INSTANCE, 512, R.string.spa_on_site_512, R.drawable.ic_amenity_spa);
        new AmenityLocal(INSTANCE, 1024, R.string.whirlpool_bath_available_1024, R.drawable.ic_amenity_whirl_pool);
        new AmenityLocal(INSTANCE, 2048, R.string.breakfast_2048, R.drawable.ic_amenity_breakfast);
        new AmenityLocal(INSTANCE, 4096, R.string.babysitting_4096, R.drawable.ic_amenity_baby_sitting);
        new AmenityLocal(INSTANCE, 8192, R.string.jacuzzi_8192, R.drawable.ic_amenity_jacuzzi);
        new AmenityLocal(INSTANCE, 16384, R.string.parking_16384, R.drawable.ic_amenity_parking);
        new AmenityLocal(INSTANCE, 32768, R.string.room_service_32768, R.drawable.ic_amenity_room_service);
        new AmenityLocal(INSTANCE, 65536, R.string.accessible_path_of_travel_65536, R.drawable.ic_amenity_accessible_ramp);
        new AmenityLocal(INSTANCE, 131072, R.string.accessible_bathroom_131072, R.drawable.ic_amenity_accessible_bathroom);
        new AmenityLocal(INSTANCE, 262144, R.string.roll_in_shower_262144, R.drawable.ic_amenity_accessible_shower);
        new AmenityLocal(INSTANCE, 524288, R.string.handicapped_parking_524288, R.drawable.ic_amenity_handicap_parking);
        new AmenityLocal(INSTANCE, 1048576, R.string.in_room_accessibility_1048576, R.drawable.ic_amenity_accessible_room);
        new AmenityLocal(INSTANCE, 2097152, R.string.accessibility_equipment_for_the_deaf_2097152, R.drawable.ic_amenity_deaf_access);
        new AmenityLocal(INSTANCE, 4194304, R.string.braille_or_raised_signage_4194304, R.drawable.ic_amenity_braille_signs);
        new AmenityLocal(INSTANCE, 8388608, R.string.free_airport_shuttle_8388608, R.drawable.ic_amenity_airport_shuttle);
        // The indoor, outdoor and generic pool entries share one icon, as do the three parking
        // variants, so only the title resource tells them apart.
        new AmenityLocal(INSTANCE, 16777216, R.string.indoor_pool_16777216, R.drawable.ic_amenity_pool);
        new AmenityLocal(INSTANCE, 33554432, R.string.outdoor_pool_33554432, R.drawable.ic_amenity_pool);
        new AmenityLocal(INSTANCE, 67108864, R.string.extended_parking_67108864, R.drawable.ic_amenity_parking);
        new AmenityLocal(INSTANCE, 134217728, R.string.free_parking_134217728, R.drawable.ic_amenity_parking);
    }
}
