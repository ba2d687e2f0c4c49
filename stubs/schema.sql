-- Stand-in for the server's database: one small table for DBapp to work on.
CREATE TABLE IF NOT EXISTS people (
  id VARCHAR(20) PRIMARY KEY,
  name VARCHAR(50),
  city VARCHAR(50)
);
