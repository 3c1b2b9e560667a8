/**
 * Checks the validators of src/main/js/validators.js, loaded by bootstrap.js.
 */
assertNotNull(Validators);

info("required");
assertTrue(Validators.required("John"));
assertFalse(Validators.required(""));
assertFalse(Validators.required("   "));

info("email");
assertTrue(Validators.email("john@example.com"));
assertFalse(Validators.email("john.example.com"));

info("number");
assertTrue(Validators.number("-12.5"));
assertFalse(Validators.number("12a"));

info("maxLength");
assertTrue(Validators.maxLength("abc", 3));
assertFalse(Validators.maxLength("abcd", 3));
