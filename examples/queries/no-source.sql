SELECT pgm.ProgramID
FROM Programs pgm
WHERE pgm.OccurId NOT IN (SELECT OccurId FROM Occurrences)
