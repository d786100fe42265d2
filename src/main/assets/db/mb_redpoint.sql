CREATE TABLE IF NOT EXISTS mb_redpoint (rp_key TEXT PRIMARY KEY, rp_value TEXT);
