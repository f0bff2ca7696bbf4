package unnamed;

/**
 * Implements the Boyer Moore Search algorithm to find an occurrence of a pattern in a String.
 */
public final class BoyerMooreSearch {
   public boolean caseSensitive = false;
   private String pattern;
   private int[] badCharTable;
   private int[] goodSuffixShift;
   private int[] suffixPositions;

   /**
    * The pattern must be non-null and non-empty. An empty pattern makes the table setup index -1.
    * When matching ignores case, the pattern is lowercased once here and each text char in
    * indexOf.
    */
   public BoyerMooreSearch(String pattern, boolean caseSensitive) {
      this.caseSensitive = caseSensitive;
      if(!caseSensitive) {
         pattern = pattern.toLowerCase();
      }

      this.pattern = pattern;
      // Holds one slot per possible char value, so any char indexes the table directly.
      this.badCharTable = new int[65536];
      this.goodSuffixShift = new int[pattern.length()];
      this.suffixPositions = new int[pattern.length()];
      this.initTables();
   }

   private void initTables() {
      this.buildBadCharTable();
      this.buildGoodSuffixTable();
   }

   /**
    * Search the String for the pattern which this class was constructed for
    * @param text String in which pattern will be searched
    * @return the index of the first match, or -1 if the pattern was not found
    */
   public final int indexOf(String text) {
      // i walks the text and k walks the pattern, both starting at the pattern's last position and
      // comparing right to left.
      int i = this.pattern.length() - 1;
      int k = this.pattern.length() - 1;

      while(i < text.length()) {
         char c = text.charAt(i);
         if(!this.caseSensitive) {
            c = Character.toLowerCase(c);
         }

         if(this.pattern.charAt(k) == c) {
            if(k == 0) {
               // When k reaches 0, i has stepped back to the start of the match.
               return i;
            }

            --k;
            --i;
         } else {
            // Moves i back to the pattern's end plus the larger of the bad-char and good-suffix
            // shifts. For "abc" in "xxabc", 'a' at i=2 and k=2 gives 0 + max(2-0, 1) = 2, so i
            // becomes 4 and the match is found at 2.
            i += this.pattern.length() - k - 1 + Math.max(k - this.badCharTable[c], this.goodSuffixShift[k]);
            k = this.pattern.length() - 1;
         }
      }

      return -1;
   }

   /**
    * Build the Bad Character Table from the pattern
    */
   private void buildBadCharTable() {
      for(int i = 0; i < this.badCharTable.length; ++i) {
         // -1 marks a char absent from the pattern, so a mismatch on it shifts by k+1.
         this.badCharTable[i] = -1;
      }

      // Scanning from the right and keeping only the first value stored gives each char's
      // rightmost position.
      for(int j = this.pattern.length() - 1; j >= 0; --j) {
         if(this.badCharTable[this.pattern.charAt(j)] < 0) {
            this.badCharTable[this.pattern.charAt(j)] = j;
         }
      }

   }

   /**
    * Build the good suffix shift table for the pattern
    */
   private void buildGoodSuffixTable() {
      for(int i = 0; i < this.goodSuffixShift.length; ++i) {
         // The default shift is the full pattern length. The entries below only lower it.
         this.goodSuffixShift[i] = this.goodSuffixShift.length;
      }

      this.computeSuffixPositions();

      for(int k = 0; k < this.goodSuffixShift.length - 1; ++k) {
         int n = this.suffixPositions[k + 1] - 1;
         if(this.suffixPositions[k] > n) {
            this.goodSuffixShift[n] = n - k;
         } else {
            this.goodSuffixShift[n] = Math.min(n - k + this.goodSuffixShift[k], this.goodSuffixShift[n]);
         }
      }

      if(this.suffixPositions[0] < this.pattern.length()) {
         for(int j = this.suffixPositions[0] - 1; j >= 0; --j) {
            if(this.suffixPositions[0] < this.goodSuffixShift[j]) {
               this.goodSuffixShift[j] = this.suffixPositions[0];
            }
         }

         int l = this.suffixPositions[0];

         for(int i1 = this.suffixPositions[l]; i1 < this.pattern.length(); i1 = this.suffixPositions[i1]) {
            for(; l < i1; ++l) {
               if(this.goodSuffixShift[l] > i1) {
                  this.goodSuffixShift[l] = i1;
               }
            }
         }
      }

   }

   /**
    * Utility routine to compute the suffix positions for the good suffix table
    */
   private void computeSuffixPositions() {
      // The last entry is set to the length as a sentinel that ends the suffix walk in the loop
      // below.
      this.suffixPositions[this.suffixPositions.length - 1] = this.suffixPositions.length;
      int suffix = this.suffixPositions.length - 1;

      for(int i = this.suffixPositions.length - 2; i >= 0; --i) {
         while(suffix < this.suffixPositions.length - 1 && this.pattern.charAt(suffix) != this.pattern.charAt(i)) {
            suffix = this.suffixPositions[suffix + 1] - 1;
         }

         if(this.pattern.charAt(suffix) == this.pattern.charAt(i)) {
            --suffix;
         }

         this.suffixPositions[i] = suffix + 1;
      }

   }
}
