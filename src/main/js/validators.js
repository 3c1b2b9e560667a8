/**
 * Field validators. Each takes a field's value and answers true when it is valid.
 */
var Validators = {

	/**
	 * Not empty and not only blanks.
	 */
	required: function(value) {
		return value != null && /\S/.test(String(value));
	},

	email: function(value) {
		return /^[^\s@]+@[^\s@]+\.[^\s@]+$/.test(String(value));
	},

	/**
	 * An optional minus, digits and optional decimals.
	 */
	number: function(value) {
		return /^-?\d+(\.\d+)?$/.test(String(value));
	},

	maxLength: function(value, max) {
		return String(value).length <= max;
	}

};
