DROP TABLE IF EXISTS cache_people;
CREATE TABLE cache_people (id integer, name varchar(40), city varchar(40), state varchar(2), seen timestamp);
INSERT INTO cache_people VALUES (1, 'Ann Lee', 'Boston', 'MA', '2024-05-01 09:30:00'),
    (2, 'Bob Ray', 'Albany', 'NY', '2024-06-02 14:05:10'), (3, 'Cy Young', 'Albany', 'NY', NULL),
    (4, 'Di Fox', 'Albany', 'GA', NULL);
