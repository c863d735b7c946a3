-- Bundled taxi carrier per city; costs in UAH (minimal fare, average fare per km in town)
CREATE TABLE taxi_services_db (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    min_cost INTEGER NOT NULL,
    avg_cost INTEGER NOT NULL,
    android_url TEXT,
    cover TEXT NOT NULL,
    city_id INTEGER NOT NULL
);
CREATE INDEX taxi_services_db_city_id ON taxi_services_db (city_id);
INSERT INTO taxi_services_db (id, name, min_cost, avg_cost, android_url, cover, city_id) VALUES
    (1, 'Optimal', 60, 12, 'https://api.rides.example/carriers/optimal/android', 'https://api.rides.example/carriers/optimal/cover.png', 703448),
    (2, 'Lviv Taxi 1212', 50, 11, 'https://api.rides.example/carriers/lviv-1212/android', 'https://api.rides.example/carriers/lviv-1212/cover.png', 702550),
    (3, 'Odesa Taxi 1414', 55, 11, 'https://api.rides.example/carriers/odesa-1414/android', 'https://api.rides.example/carriers/odesa-1414/cover.png', 698740),
    (4, 'Kharkiv Taxi 1616', 50, 10, 'https://api.rides.example/carriers/kharkiv-1616/android', 'https://api.rides.example/carriers/kharkiv-1616/cover.png', 706483);
