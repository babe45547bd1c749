-- Schema of the conference database ("ConferenceDB." / "ConferenceDB_en."), the SQLite file
-- that the congress server serves as the ".sql" entry of its update list.
CREATE TABLE tblAppSetting (questionnaire_url TEXT);
CREATE TABLE tblHomePage (no INTEGER PRIMARY KEY, title TEXT, url TEXT);
CREATE TABLE tblCommonList (no INTEGER PRIMARY KEY, type INTEGER, title TEXT, information TEXT);
CREATE TABLE tblSession (session_no INTEGER, session_name TEXT, start_date TEXT, end_date TEXT,
	room_no INTEGER, room_name TEXT);
CREATE TABLE tblBookmark (type INTEGER, no INTEGER, event_id TEXT, PRIMARY KEY (type, no));
CREATE TABLE tblPersonBookmark (person_no INTEGER PRIMARY KEY);
CREATE TABLE tblRoomPoint (room_no INTEGER PRIMARY KEY, room_name TEXT, x INTEGER, y INTEGER);
