CREATE TABLE IF NOT EXISTS mb_province (prid TEXT PRIMARY KEY, name TEXT, pinyin TEXT, type INTEGER);
CREATE TABLE IF NOT EXISTS mb_city (ctid TEXT PRIMARY KEY, prid TEXT, name TEXT, pinyin TEXT, lat REAL, lng REAL);
CREATE TABLE IF NOT EXISTS mb_division (diid TEXT PRIMARY KEY, ctid TEXT, name TEXT, pinyin TEXT);
