-- Tables of the stand-ins in module stubs (H2, MODE=Oracle). Each stand-in appends its own.

-- Resource types (com.caldazo.sm.rm.cache.RTCache). A composite type (composite = 'Y') lists the
-- pkuids of its base types in dimension order in basetypes, and their roles in roles, both
-- separated by ','; an empty role means none.
CREATE TABLE IF NOT EXISTS sa_res_restype (
    pkuid       VARCHAR(64)   NOT NULL PRIMARY KEY,
    userlabel   VARCHAR(255)  NOT NULL UNIQUE,
    composite   CHAR(1)       DEFAULT 'N' NOT NULL,
    basetypes   VARCHAR(2000),
    roles       VARCHAR(2000)
);

-- Rollup levels of the resource types. levelno numbers the levels of a type from the top (0): a
-- level lies above the levels of its type with higher numbers. A level of a composite type lists
-- in baselevels the ids of its level in each base type, separated by ','.
CREATE TABLE IF NOT EXISTS sa_res_rolluplevel (
    id           INTEGER       NOT NULL PRIMARY KEY,
    name         VARCHAR(255)  NOT NULL,
    displaylabel VARCHAR(255),
    restype_fk   VARCHAR(64)   NOT NULL REFERENCES sa_res_restype (pkuid),
    levelno      INTEGER       NOT NULL,
    baselevels   VARCHAR(2000)
);
