-- Stand-in for the repository database: the tables that the example's queries read, with a few rows.
CREATE TABLE Paths (PathId INT PRIMARY KEY, PathStr VARCHAR(255));
CREATE TABLE Occurrences (OccurId INT PRIMARY KEY, PathID INT);
CREATE TABLE Programs (ProgramID INT PRIMARY KEY, ProgramTypeID INT, OccurId INT);
CREATE TABLE ProgramAliases (ProgramId INT, AliasName VARCHAR(64), AliasType INT);

INSERT INTO Paths VALUES (1, 'C:\src\PAYROLL.cbl'), (2, 'C:\src\old\PAYROLL.cbl'), (3, 'C:\src\AB.cbl');
INSERT INTO Occurrences VALUES (1, 1), (2, 2), (3, 3);
INSERT INTO Programs VALUES (1, 1, 1), (2, 1, 2), (3, 1, 3);
INSERT INTO ProgramAliases VALUES (1, 'PAYROLL', 0), (2, 'PAYROLL', 0), (3, 'AB', 0);
