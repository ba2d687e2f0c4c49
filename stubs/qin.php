<?php
// Stand-in for the server's qin.php: runs the queries of qstring, separated by
// |#|, and replies with one line: how many rows changed, or the database's error.
$db = new mysqli('localhost', 'root', '', getenv('DBAPP_DB'));
$changed = 0;
try {
    foreach (explode('|#|', $_POST['qstring']) as $query)
        if (trim($query) != '') {
            $db->query($query);
            $changed += $db->affected_rows;
        }
    echo $changed, "\n";
} catch (mysqli_sql_exception $e) {
    echo $e->getMessage(), "\n";
}
