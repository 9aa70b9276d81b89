-- Data of the resource viewer's sample run, after 001_com's samples (reference data, the simple KQI
-- models and the SLOs): assessments of SLO CellTrafficSLO on 10 January 2026 and in the last hours
-- (the latest values), and an SLA of customer ACME whose clause Drops measures DropPercent, with
-- assessments of its elements. Run once against the server's database.
INSERT INTO SLM_SLO_EVALUATION (slo_id, resourcename, startinterval, endinterval, newstate, kqivalue, weight)
SELECT c.id, v.r, v.s, v.e, v.st, v.k, v.w FROM SLM_SLO_CATALOG c, (VALUES
    ('cellA', TIMESTAMP '2026-01-10 10:00:00', TIMESTAMP '2026-01-10 11:00:00', 2, 812.345, 40),
    ('cellA', TIMESTAMP '2026-01-10 11:00:00', TIMESTAMP '2026-01-10 12:00:00', 3, 951, 42),
    ('cellB', TIMESTAMP '2026-01-10 10:00:00', TIMESTAMP '2026-01-10 11:00:00', 1, 300, 7),
    ('cellA', DATEADD('HOUR', -1, CURRENT_TIMESTAMP), CURRENT_TIMESTAMP, 3, 975, 44),
    ('cellB', DATEADD('HOUR', -2, CURRENT_TIMESTAMP), DATEADD('HOUR', -1, CURRENT_TIMESTAMP), 1, 280, 6))
    AS v (r, s, e, st, k, w)
WHERE c.name = 'CellTrafficSLO';
INSERT INTO slm_sla (id, name, customer, lifecycle) VALUES (1, 'GoldSLA', 'ACME', 'MONITORED');
INSERT INTO slm_sla_clause (id, sla_fk, name, kqimodel) VALUES (11, 1, 'Drops', 'DropPercent');
INSERT INTO slm_sla_element (id, clause_fk, rolluplevel) VALUES (111, 11, 102), (112, 11, 103);
INSERT INTO slm_sla_element_resource (element_fk, pos, name) VALUES (111, 0, 'north'), (112, 0, 'cellA'),
    (112, 1, 'cellB');
INSERT INTO slm_clause_assessment (element_fk, starttime, endtime, clauselevel, kqivalue, accuracy, weight,
    warnthr, violthr) VALUES
    (111, TIMESTAMP '2026-01-10 10:00:00', TIMESTAMP '2026-01-10 11:00:00', 10, 0.0412, 0.9, 5, 0.04, 0.05),
    (111, TIMESTAMP '2026-01-10 11:00:00', TIMESTAMP '2026-01-10 12:00:00', 20, 0.0634, 0.9, 5, 0.04, 0.05),
    (112, TIMESTAMP '2026-01-10 10:00:00', TIMESTAMP '2026-01-10 11:00:00', 0, 0.012, 1, 8, 0.04, 0.05);
