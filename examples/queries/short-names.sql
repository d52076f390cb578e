SELECT p.ProgramName
FROM (allCobolPrograms) p
WHERE LENGTH(p.ProgramName) < CAST($minLength AS INT)
