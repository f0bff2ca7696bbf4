/*
 * Matches strings against a shell-style wildcard pattern held as a char array: '*' matches any run
 * of characters, '?' matches one character, and '[...]' matches a character class with an optional
 * leading '^' negation and 'a-c' ranges. matches passes the work to the recursive matchAt, which
 * backtracks over '*' and requires the whole input to be consumed.
 */
package unnamed;

public final class WildcardMatcher {
	
	private char[] pattern ;
	
	public WildcardMatcher(String pattern) {
		this.pattern = pattern.toCharArray() ;
	}
	
	public final boolean matches(String s) {
		// A lone '*' accepts any string without scanning it.
		if (pattern.length == 1 && pattern[0] == '*') {
			return true ;
		}
		return matchAt(s.toCharArray(),0,0) ;
	}
	
	private boolean matchAt(char[] in, int inpos, int patpos) {
        char ch = 0 ;
		nextChar:
		while (patpos < pattern.length) {
			switch (ch = pattern[patpos++]) {
				case '*' : {
					// A '*' that ends the pattern accepts the rest of the input. Otherwise the
					// remaining pattern is retried from each input position in turn: '*b' on 'ab'
					// fails at 0 and succeeds at 1.
					if (patpos >= pattern.length) {
						return true ;
					}
					while(true) {
						if (matchAt(in, inpos++, patpos)) {
							return true ;
						}
						if (inpos >= in.length) {
							break ;
						}
					}
					return false ;
				}
				case '?' : {
					if (inpos >= in.length) {
						return false ;
					}
					++inpos ;
					break ;
				}
				case '[' : {
					if (inpos >= in.length) {
						return false ;
					}
					char ch2 = in[inpos++] ;
					char prev = 0 ;
					boolean matched = false ;
					boolean inv = false ;
					boolean first = true ;
					while (patpos < pattern.length) {
						if ((ch = pattern[patpos++]) == ']') {
							// an empty class matches any character
							if (first) {
								matched = true ;
							}
							if (inv) {
								if ( matched) {
									return false ;
								}
							} else if (!matched) {
								return false ;
							}
							continue nextChar ;
						} else if (matched) {
							// Once a class character has matched, the rest of the class is skipped
							// up to ']'.
							continue ;
						} else if (ch == '^' && first) {
							inv = true ;
							continue ;
						} else {
							first = false ;
							if (ch == '-') {
								if (patpos >= pattern.length) {
									return false ;
								}
								ch = pattern[patpos++] ;
								// A range's low end is the class character just before '-', so in
								// '[a-c]' the input 'b' matches because 'a' <= 'b' <= 'c'.
								matched = (ch2 >= prev && ch2 <= ch) ;
								prev = ch ;
							} else {
								prev = ch ;
								matched = (ch == ch2) ;	
							}
						}
					}
					// unterminated character class
					return false ;
				}
				default : {
					if (inpos >= in.length) {
						return false ;
					}
					if (in[inpos++] != (ch)) {
						return false ;
					}
				}
			}
		}
		// The pattern is used up, so the match holds only if the input is too; 'ab' does not match
		// 'a'.
		return (inpos == in.length) ;
	}
	
}
