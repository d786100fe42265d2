CREATE TABLE IF NOT EXISTS mb_diary (ldaid INTEGER PRIMARY KEY AUTOINCREMENT, daid TEXT, lubid TEXT, ubid TEXT, content TEXT, visible INTEGER, comments INTEGER, acclaim INTEGER, type INTEGER, time TEXT, ismodify INTEGER);
CREATE TABLE IF NOT EXISTS mb_diary_picture (ldpid INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, dpid TEXT, ldaid TEXT, daid TEXT, thumbnail TEXT, imgurl TEXT, ismodify INTEGER);
CREATE TABLE IF NOT EXISTS mb_diary_media (ldmid INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, dmid TEXT, ldaid TEXT, daid TEXT, imgurl TEXT, mediaurl TEXT, mediasec TEXT, type INTEGER, ismodify INTEGER);
CREATE TABLE IF NOT EXISTS mb_user_baby (lubid INTEGER PRIMARY KEY AUTOINCREMENT, ubid TEXT, urid TEXT, name TEXT, avatar TEXT, sign TEXT, birthday TEXT, type INTEGER, sex INTEGER, cover TEXT, ismodify INTEGER);
CREATE TABLE IF NOT EXISTS mb_diary_remind (ldrid INTEGER PRIMARY KEY AUTOINCREMENT, drid TEXT, lubid TEXT, ubid TEXT, content TEXT, time TEXT, repeat INTEGER, end TEXT, done INTEGER, donetime TEXT, ismodify INTEGER);
CREATE TABLE IF NOT EXISTS mb_diary_file (lfid INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, value TEXT);
PRAGMA user_version = 1;
