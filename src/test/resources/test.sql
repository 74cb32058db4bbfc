-- Test GeoPackage; load libgpkg first (the R-tree triggers call ST_*). Statements end at line ends.
PRAGMA application_id = 1196444487;
PRAGMA user_version = 10200;
CREATE TABLE gpkg_spatial_ref_sys (srs_name TEXT NOT NULL, srs_id INTEGER NOT NULL PRIMARY KEY, organization TEXT NOT NULL, organization_coordsys_id INTEGER NOT NULL, definition TEXT NOT NULL, description TEXT);
CREATE TABLE gpkg_contents (table_name TEXT NOT NULL PRIMARY KEY, data_type TEXT NOT NULL, identifier TEXT UNIQUE, description TEXT DEFAULT '', last_change DATETIME NOT NULL DEFAULT (strftime('%Y-%m-%dT%H:%M:%fZ','now')), min_x DOUBLE, min_y DOUBLE, max_x DOUBLE, max_y DOUBLE, srs_id INTEGER);
CREATE TABLE gpkg_geometry_columns (table_name TEXT NOT NULL, column_name TEXT NOT NULL, geometry_type_name TEXT NOT NULL, srs_id INTEGER NOT NULL, z TINYINT NOT NULL, m TINYINT NOT NULL);
INSERT INTO gpkg_spatial_ref_sys VALUES
('WGS 84', 4326, 'EPSG', 4326, 'GEOGCS["WGS 84"]', NULL),
('WGS 84 / Pseudo-Mercator', 3857, 'EPSG', 3857, 'PROJCS["WGS 84 / Pseudo-Mercator"]', NULL),
('Undefined cartesian SRS', -1, 'NONE', -1, 'undefined', NULL),
('Undefined geographic SRS', 0, 'NONE', 0, 'undefined', NULL);

-- points: R-tree with the GeoPackage triggers
CREATE TABLE points (fid INTEGER PRIMARY KEY AUTOINCREMENT, geom GEOMETRY, name TEXT, kind TEXT, born DATE, seen DATETIME, amount REAL, counter INTEGER IDENTITY);
INSERT INTO gpkg_contents (table_name, data_type, min_x, min_y, max_x, max_y, srs_id) VALUES ('points', 'features', 1, 1, 20, 21, 4326);
INSERT INTO gpkg_geometry_columns VALUES ('points', 'geom', 'GEOMETRY', 4326, 0, 0);
CREATE VIRTUAL TABLE rtree_points_geom USING rtree(id, minx, maxx, miny, maxy);
CREATE TRIGGER rtree_points_geom_insert AFTER INSERT ON points WHEN (new.geom NOT NULL AND NOT ST_IsEmpty(NEW.geom)) BEGIN INSERT OR REPLACE INTO rtree_points_geom VALUES (NEW.fid, ST_MinX(NEW.geom), ST_MaxX(NEW.geom), ST_MinY(NEW.geom), ST_MaxY(NEW.geom)); END;
CREATE TRIGGER rtree_points_geom_update1 AFTER UPDATE OF geom ON points WHEN OLD.fid = NEW.fid AND (NEW.geom NOTNULL AND NOT ST_IsEmpty(NEW.geom)) BEGIN INSERT OR REPLACE INTO rtree_points_geom VALUES (NEW.fid, ST_MinX(NEW.geom), ST_MaxX(NEW.geom), ST_MinY(NEW.geom), ST_MaxY(NEW.geom)); END;
CREATE TRIGGER rtree_points_geom_update2 AFTER UPDATE OF geom ON points WHEN OLD.fid = NEW.fid AND (NEW.geom ISNULL OR ST_IsEmpty(NEW.geom)) BEGIN DELETE FROM rtree_points_geom WHERE id = OLD.fid; END;
CREATE TRIGGER rtree_points_geom_update3 AFTER UPDATE ON points WHEN OLD.fid != NEW.fid AND (NEW.geom NOTNULL AND NOT ST_IsEmpty(NEW.geom)) BEGIN DELETE FROM rtree_points_geom WHERE id = OLD.fid; INSERT OR REPLACE INTO rtree_points_geom VALUES (NEW.fid, ST_MinX(NEW.geom), ST_MaxX(NEW.geom), ST_MinY(NEW.geom), ST_MaxY(NEW.geom)); END;
CREATE TRIGGER rtree_points_geom_update4 AFTER UPDATE ON points WHEN OLD.fid != NEW.fid AND (NEW.geom ISNULL OR ST_IsEmpty(NEW.geom)) BEGIN DELETE FROM rtree_points_geom WHERE id IN (OLD.fid, NEW.fid); END;
CREATE TRIGGER rtree_points_geom_delete AFTER DELETE ON points WHEN old.geom NOT NULL BEGIN DELETE FROM rtree_points_geom WHERE id = OLD.fid; END;
INSERT INTO points (geom, name, kind, born, seen, amount, counter) VALUES
(X'47500001E61000000101000000000000000000F03F000000000000F03F', 'a', 'x', '2020-01-15', '2020-01-15T10:00:00.000Z', 1.5, 1),
(X'47500001E6100000010100000000000000000000400000000000000040', 'b', 'x', '2021-06-30', '2021-06-30T12:30:00.000Z', 2.5, 2),
(X'47500001E6100000010100000000000000000024400000000000002440', 'c', 'y', '2022-12-01', '2022-12-01T08:15:30.500Z', 10.0, 3),
(X'47500001E6100000010100000000000000000034400000000000003440', 'd', NULL, NULL, '2023-03-03T00:00:00.000Z', NULL, 4),
(X'47500003E61000000000000000002E4000000000000032400000000000002E400000000000003540010300000001000000050000000000000000002E400000000000002E4000000000000032400000000000002E40000000000000324000000000000035400000000000002E4000000000000035400000000000002E400000000000002E40', 'e', 'x', '2021-06-30', '2021-06-30T18:45:00.000Z', 4.25, 5);

-- lines: no R-tree, no extents
CREATE TABLE lines (fid INTEGER PRIMARY KEY, geom LINESTRING, name TEXT);
INSERT INTO gpkg_contents (table_name, data_type, srs_id) VALUES ('lines', 'features', 3857);
INSERT INTO gpkg_geometry_columns VALUES ('lines', 'geom', 'LINESTRING', 3857, 0, 0);
INSERT INTO lines VALUES
(1, X'47500003110F00000000000000000000000000000000694000000000000000000000000000005940010200000003000000000000000000000000000000000000000000000000005940000000000000594000000000000069400000000000004940', 'l1'),
(2, X'47500001110F000001020000000200000000000000000049C000000000000049C000000000000024400000000000003440', 'l2');

CREATE VIEW points_view AS SELECT fid, geom, name FROM points;
INSERT INTO gpkg_contents (table_name, data_type, srs_id) VALUES ('points_view', 'features', 4326);
INSERT INTO gpkg_geometry_columns VALUES ('points_view', 'geom', 'GEOMETRY', 4326, 0, 0);

CREATE TABLE notes (id INTEGER PRIMARY KEY, body TEXT);
INSERT INTO gpkg_contents (table_name, data_type) VALUES ('notes', 'attributes');
INSERT INTO notes VALUES (1, 'a note');
