-- The product's tables (H2 in Oracle mode), created when missing: the KQI models read and written
-- by KqiModelApi, the SLO catalogue with its rules and evaluations read and written by SloApi.

CREATE TABLE IF NOT EXISTS sa_kqi_simplemodel (
    pkuid VARCHAR2(64) NOT NULL PRIMARY KEY,
    category VARCHAR2(255),
    unit INTEGER,
    weightunit INTEGER,
    operator INTEGER,
    computation CLOB,
    rollupcomputation VARCHAR2(4000),
    resourcetype VARCHAR2(1000),
    resourcetype_fk VARCHAR2(64),
    rollupid INTEGER,
    modelname VARCHAR2(255) NOT NULL,
    label VARCHAR2(255),
    description VARCHAR2(4000),
    aggregate INTEGER,
    warninglevel DOUBLE PRECISION,
    violationthreshold DOUBLE PRECISION,
    warningthreshold DOUBLE PRECISION,
    contractable INTEGER,
    combinable INTEGER,
    violationtext VARCHAR2(4000),
    formulaname VARCHAR2(255),
    instantiationmethod VARCHAR2(32),
    persistenceinfo VARCHAR2(4000),
    inputs VARCHAR2(4000),
    datasourcetype VARCHAR2(1000),
    windowsize INTEGER,
    timestep INTEGER,
    startoffset INTEGER,
    windowtype INTEGER,
    defaultvalue DOUBLE PRECISION,
    kpi INTEGER,
    promoted INTEGER,
    timesliceoffset INTEGER,
    resolvedaliases VARCHAR2(4000),
    taglist VARCHAR2(4000),
    packagename VARCHAR2(64)
);

CREATE TABLE IF NOT EXISTS sa_kqi_combmodel (
    pkuid VARCHAR2(64) NOT NULL PRIMARY KEY,
    periodicityunit INTEGER,
    unit INTEGER,
    weightunit INTEGER,
    operator INTEGER,
    periodicity INTEGER,
    timeout INTEGER,
    windowsize INTEGER,
    windowtype INTEGER,
    computation CLOB,
    rollupcomputation CLOB,
    resourcetype VARCHAR2(1000),
    resourcetype_fk VARCHAR2(64),
    rollupid INTEGER,
    category VARCHAR2(255),
    modelname VARCHAR2(255) NOT NULL,
    label VARCHAR2(255),
    description VARCHAR2(4000),
    aggregate INTEGER,
    warninglevel DOUBLE PRECISION,
    warningthreshold DOUBLE PRECISION,
    violationthreshold DOUBLE PRECISION,
    contractable INTEGER,
    combinable INTEGER,
    defaultvalue DOUBLE PRECISION,
    violationtext VARCHAR2(4000),
    kpi INTEGER,
    taglist VARCHAR2(4000),
    calculationmethod VARCHAR2(64),
    packagename VARCHAR2(64)
);

CREATE SEQUENCE IF NOT EXISTS SEQ_SA_SQMSLO START WITH 1;

CREATE TABLE IF NOT EXISTS SLM_SLO_CATALOG (
    id INTEGER NOT NULL PRIMARY KEY,
    name VARCHAR2(255) NOT NULL,
    modelname VARCHAR2(255),
    rollupid INTEGER,
    dimension INTEGER,
    aggr VARCHAR2(64),
    packagename VARCHAR2(64),
    modified TIMESTAMP
);

-- A rule and its tags go with their SLO.
CREATE TABLE IF NOT EXISTS SLM_SLO_RULES (
    id INTEGER NOT NULL PRIMARY KEY,
    slo_id INTEGER NOT NULL REFERENCES SLM_SLO_CATALOG (id) ON DELETE CASCADE,
    priority INTEGER,
    warning VARCHAR2(4000),
    violation VARCHAR2(4000),
    aggwarning VARCHAR2(4000),
    aggviolation VARCHAR2(4000),
    tags VARCHAR2(4000),
    name VARCHAR2(255)
);

CREATE TABLE IF NOT EXISTS SLM_SLO_RULE_TAGS (
    rule_id INTEGER NOT NULL REFERENCES SLM_SLO_RULES (id) ON DELETE CASCADE,
    tag VARCHAR2(255)
);

CREATE TABLE IF NOT EXISTS SLM_SLO_EVALUATION (
    slo_id INTEGER NOT NULL,
    resourcename VARCHAR2(255),
    startinterval TIMESTAMP,
    endinterval TIMESTAMP,
    newstate INTEGER,
    oldstate INTEGER,
    kqivalue DOUBLE PRECISION,
    weight DOUBLE PRECISION,
    accuracy REAL,
    warnthr DOUBLE PRECISION,
    violthr DOUBLE PRECISION
);
