-- Cities that have bundled taxi carriers; city_id is the GeoNames id the backend uses, names are lower case
CREATE TABLE taxi_carriers_city (
    city_id INTEGER PRIMARY KEY,
    city_ua TEXT NOT NULL,
    city_ru TEXT NOT NULL,
    city_en TEXT NOT NULL
);
INSERT INTO taxi_carriers_city (city_id, city_ua, city_ru, city_en) VALUES
    (703448, 'київ', 'киев', 'kyiv'),
    (702550, 'львів', 'львов', 'lviv'),
    (698740, 'одеса', 'одесса', 'odesa'),
    (706483, 'харків', 'харьков', 'kharkiv');
