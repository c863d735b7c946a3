-- Taxi dispatch numbers per city, with the city table used to look a city id up by its name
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

CREATE TABLE phone_numbers (
    city_id INTEGER NOT NULL,
    phone_number TEXT NOT NULL
);
CREATE INDEX phone_numbers_city_id ON phone_numbers (city_id);
INSERT INTO phone_numbers (city_id, phone_number) VALUES
    (703448, '+380442391515'),
    (703448, '+380672391515'),
    (703448, '+380932391515'),
    (702550, '+380322451212'),
    (702550, '+380672451212'),
    (698740, '+380487001414'),
    (698740, '+380507001414'),
    (706483, '+380577161616'),
    (706483, '+380667161616');
