CREATE TABLE userpool (
    userid    VARCHAR(64),
    password  VARCHAR(64),
    available CHAR(1),
    sortfield INTEGER
);
