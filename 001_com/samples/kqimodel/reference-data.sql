-- Reference data of the KQI model samples: resource types with their rollup levels (levelno 0 at
-- the top) and the data source types that the models name. Run once against the server's database.
MERGE INTO sa_res_restype (pkuid, userlabel, composite, basetypes, roles) KEY (pkuid) VALUES
    ('RT_CELL', 'Cell', 'N', NULL, NULL),
    ('RT_SERVICE', 'Service', 'N', NULL, NULL),
    ('RT_SERVICE_CELL', 'ServiceOnCell', 'Y', 'RT_SERVICE,RT_CELL', 'service,cell');
MERGE INTO sa_res_rolluplevel (id, name, displaylabel, restype_fk, levelno, baselevels) KEY (id) VALUES
    (101, 'Network', 'Network', 'RT_CELL', 0, NULL),
    (102, 'Region', 'Region', 'RT_CELL', 1, NULL),
    (103, 'Cell', 'Cell', 'RT_CELL', 2, NULL),
    (201, 'Service', 'Service', 'RT_SERVICE', 0, NULL),
    (301, 'ServiceOnNetwork', 'Service on network', 'RT_SERVICE_CELL', 0, '201,101'),
    (302, 'ServiceOnCell', 'Service on cell', 'RT_SERVICE_CELL', 1, '201,103');
MERGE INTO sa_datasource_type (name) KEY (name) VALUES ('PROBE'), ('CDR');
