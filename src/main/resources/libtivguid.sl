Placeholder for the HP-UX native GUID library, which can't be had here; see README.md.
