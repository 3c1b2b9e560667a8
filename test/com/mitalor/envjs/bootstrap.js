/**
 * Prepares the scope of every Rhino test: loads the scripts under test.
 */
loadAllInDir("src/main/js");
