mvn -q compile exec:java "-Durl=jdbc:h2:mem:;INIT=CREATE TABLE customer(id INT, name VARCHAR) AS VALUES (1,'Ann'),(2,'Anna'),(3,'Bob')" &
body=$(curl -s --retry 300 --retry-delay 1 --retry-connrefused localhost:8088/customers?name=Ann)
kill $!
[ "$body" = '[{"id":1,"name":"Ann"},{"id":2,"name":"Anna"}]' ] && echo 1 passed, 0 failed
