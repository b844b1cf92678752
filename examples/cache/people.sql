DROP TABLE IF EXISTS cache_people;
CREATE TABLE cache_people (id integer, name varchar(40), city varchar(40), state varchar(2));
INSERT INTO cache_people VALUES (1, 'Ann Lee', 'Boston', 'MA'), (2, 'Bob Ray', 'Albany', 'NY'),
    (3, 'Cy Young', 'Albany', 'NY'), (4, 'Di Fox', 'Albany', 'GA');
